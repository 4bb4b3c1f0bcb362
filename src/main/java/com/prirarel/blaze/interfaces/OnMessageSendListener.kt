package com.prirarel.blaze.interfaces

import java.util.ArrayList

/**
 * Implemented by the activity that hosts BrowserFragment: receives the paths of the files in the
 * Blaze folder and their readable sizes, index by index.
 */
interface OnMessageSendListener {
    fun onMessageSend(paths: ArrayList<String>, sizes: ArrayList<String>)
}
