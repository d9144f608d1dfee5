/*
 * Base activity that keeps font scale at 1.0 whatever the system setting, tracks whether it is
 * resumed, and registers itself with ContextHolder and ActivityTracker on each create and resume.
 * Screen tracking runs in onCreate only when isRotated is false, which by default means only on
 * tablets; subclasses can override isRotated to change that.
 */
package ru.belrolia.radioSp21.obsolete

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.ActivityTracker
import com.ContextHolder
import com.DeviceTypeUtils
import com.ScreenTracker
import ru.belrolia.reader4.ReaderApp

open class BaseBestActivity : AppCompatActivity() {

    /**
     * The copied configuration with fontScale forced to 1.0 must be applied here, before any
     * resources are fetched, because applyOverrideConfiguration throws once resources exist.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        val currConf = newBase?.resources?.configuration
        val overrideConf = Configuration(currConf)
        overrideConf.fontScale = 1.0f
        applyOverrideConfiguration(overrideConf)
    }

    override fun finish() {
        try {
            super.finish()
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Assets come from this activity's resources, so they use the overridden configuration.
     */
    override fun getAssets(): AssetManager {
        return resources.assets
    }

    /**
     * True only from the end of onResume until the start of onPause; Java callers see the getter
     * as isActivityResumed.
     */
    @get:JvmName("isActivityResumed")
    var isResumed: Boolean = false
        private set

    open val isRotated: Boolean
        get() = !DeviceTypeUtils.isTablet

    override fun onCreate(savedInstanceState: Bundle?) {

        initialize(this)
        ActivityTracker.startTracking(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        if (!isRotated) {

            ScreenTracker.trackScreen(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    override fun onResume() {

        initialize(this)
        ActivityTracker.startTracking(this)
        super.onResume()
        isResumed = true

    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onStop() {
        super.onStop()

    }

    companion object {

        /**
         * Passes the base context, then the activity, then the application instance to
         * ContextHolder, in that order.
         */
        fun initialize(activity: Activity) {
            ContextHolder.setContext(activity.baseContext)
            ContextHolder.setContext(activity)
            ContextHolder.setContext(ReaderApp.getInstance())
        }
    }
}
