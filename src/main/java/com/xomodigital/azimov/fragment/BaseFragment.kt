/*
 * An open, empty Fragment subclass that the app's screens extend.
 */
package com.xomodigital.azimov.fragment

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
