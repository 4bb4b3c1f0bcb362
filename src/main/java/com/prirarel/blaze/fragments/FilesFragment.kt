package com.prirarel.blaze.fragments

/**
 * Private to this file, so these keys are visible only in FilesFragment.kt.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
