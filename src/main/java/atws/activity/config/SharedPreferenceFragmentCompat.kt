/*
 * Base preference fragment that logs each lifecycle callback it overrides through FragmentLog
 * before handing off to the superclass. Each instance gets its own logger. Subclasses reach the
 * logger through logger(), which they may override, and get a storagePermissionsChanged hook that
 * passes the result on to child fragments.
 */
package atws.activity.config

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceFragmentCompat
import atws.activity.base.BaseFragment2
import atws.activity.base.FragmentLog
import common.LogSink
import loggable.LoggerOwner
import utils.Logger

abstract class SharedPreferenceFragmentCompat : PreferenceFragmentCompat(), LoggerOwner {

    /**
     * The logger name joins loggerName() with this instance's hashCode, so two fragments of the
     * same class log under different names.
     */
    val logger: LogSink = Logger(this.loggerName() + "@" + hashCode())

    open fun logger(): LogSink {
        return logger
    }

    /**
     * Each override logs first and then calls super, so the log line comes before the framework's
     * work for that step.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        FragmentLog.log(this, "onActivityCreated()")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        FragmentLog.log(this, "onAttach()")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FragmentLog.log(this, "onCreate()")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        FragmentLog.log(this, "onCreateView()")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        FragmentLog.log(this, "onDestroy()")
        super.onDestroy()
    }

    override fun onDestroyView() {
        FragmentLog.log(this, "onDestroyView()")
        super.onDestroyView()
    }

    override fun onDetach() {
        FragmentLog.log(this, "onDetach()")
        super.onDetach()
    }

    override fun onPause() {
        FragmentLog.log(this, "onPause()")
        super.onPause()
    }

    override fun onResume() {
        FragmentLog.log(this, "onResume()")
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        FragmentLog.log(this, "onSaveInstanceState()")
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        FragmentLog.log(this, "onStart()")
        super.onStart()
    }

    override fun onStop() {
        FragmentLog.log(this, "onStop()")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentLog.log(this, "onViewCreated()")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        FragmentLog.log(this, "onViewStateRestored()")
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Only direct children that are BaseFragment2 get the call; other children are skipped, and
     * grandchildren are reached only if a child passes the call on.
     */
    open fun storagePermissionsChanged(granted: Boolean) {
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is BaseFragment2) {
                fragment.storagePermissionsChanged(granted)
            }
        }
    }
}
