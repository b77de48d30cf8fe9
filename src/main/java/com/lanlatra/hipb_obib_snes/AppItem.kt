/*
 * Holds one entry's title, link and icon link; id is only a constructor parameter and is not
 * stored.
 */
package com.lanlatra.hipb_obib_snes

class AppItem(id: Int, val title: String, val url: String, val iconUrl: String)
