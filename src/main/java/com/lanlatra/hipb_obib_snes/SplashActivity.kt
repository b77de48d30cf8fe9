package com.lanlatra.hipb_obib_snes

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import secure.app.text.cipher.Verifier

class SplashActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.essplashcr)

        AppCenter.start(
            application,
            "00000000-0000-0000-0000-000000000000",  // App Center App Secret
            Analytics::class.java,
            Crashes::class.java
        )

        @Suppress("DEPRECATION")
        run {
            // Stop if the package name does not match the expected one
            val verifier = Verifier().apply {
                setContext(packageName)
            }

            val pkgFromJni =
                verifier.decrypt("IjC5OYtrioL4y/Vcr+G6NaX2c19LgFVntO/t5JzR31R45bu+Lq3/KA==") ?: throw NullPointerException()

            if (pkgFromJni != packageName) throw NullPointerException()
        }

        // Navigate to MainActivity after a 2788ms delay, unless the screen is destroyed first
        handler.postDelayed(object : Runnable {
            override fun run() {
                val intent = Intent(this@SplashActivity.baseContext, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }, 2788)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
