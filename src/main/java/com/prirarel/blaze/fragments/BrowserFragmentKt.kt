package com.prirarel.blaze.fragments

/**
 * Private to this file, so only top-level code in it can read these keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
