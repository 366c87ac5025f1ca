package com.ixnonix.fileattachmentview.view.mapper

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Caller is a class that take an object of any caller and cast to fragment, or activity
 *
 * @property fragment the caller when it is a Fragment
 * @property activity the caller when it is an AppCompatActivity
 */
class Caller private constructor(val fragment: Fragment? = null, val activity: AppCompatActivity? = null) {

    companion object {
        fun getInstance(caller: Any): Caller {
            // Exactly one property gets set. A plain Activity or any other type throws a
            // Throwable, which catch (e: Exception) does not catch.
            return when (caller) {
                is AppCompatActivity -> {
                    Caller(activity = caller)
                }
                is Fragment -> {
                    Caller(fragment = caller)
                }
                else -> throw Throwable("please pass reference of androidx.appcompat.app.AppCompatActivity or androidx.fragment.app")
            }
        }

        /**
         * Returns null for an activity caller, but unsupported types still throw.
         */
        fun getCallerFragment(caller: Any): Fragment? {
            return getInstance(caller).fragment
        }

        /**
         * Returns null for a Fragment caller.
         */
        fun getCallerActivity(caller: Any): Activity? {
            return getInstance(caller).activity
        }
    }
}
