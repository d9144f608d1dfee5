/*
 * Base for fragments that put off inflating their real layout until they are visible. onCreateView
 * inflates a holder with a ViewStub and points the stub at the subclass layout. It inflates the
 * stub right away only if the fragment is already marked visible; otherwise setUserVisibleHint
 * does it later. Both paths pass the result to the subclass hook, then hide the progress view.
 * hasInflated stops a second inflation until the view is destroyed.
 */
package ru.belrolia.reader5.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

import com.LayoutIds
import com.ResourceIds

import ru.belrolia.radioSp21.views.ProgressViewBest

abstract class BaseViewStubFragment : Fragment() {

    private var mViewStub: ViewStub? = null
    private var hasInflated = false
    /**
     * Kept from onCreateView so that a later inflation in setUserVisibleHint can pass it to the
     * subclass hook.
     */
    private var mSavedInstanceState: Bundle? = null

    abstract fun getViewStubLayoutResource(): Int

    abstract fun onCreateViewAfterViewStubInflated(
        inflatedView: View,
        savedInstanceState: Bundle?
    )

    fun afterViewStubInflated(view: View?) {
        hasInflated = true
        if (view != null) {
            view.findViewById<ProgressViewBest>(ResourceIds.loadingProgressView).setVisibility(View.GONE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflatedView: View = inflater.inflate(LayoutIds.fragment_viewstub, container, false)
        mViewStub = inflatedView.findViewById<View>(ResourceIds.fragmentViewStub) as ViewStub
        mViewStub?.setLayoutResource(getViewStubLayoutResource())
        mSavedInstanceState = savedInstanceState
        if (userVisibleHint && !hasInflated) {
            val safeViewStub = mViewStub
            val inflated = safeViewStub!!.inflate()!!
            onCreateViewAfterViewStubInflated(inflated, mSavedInstanceState)
            afterViewStubInflated(inflatedView)
        }
        return inflatedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewStub = null
        hasInflated = false
    }

    override fun onDetach() {
        super.onDetach()
        hasInflated = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // mViewStub is null before onCreateView and after onDestroyView. A hint arriving then
            // only records visibility, and onCreateView inflates the stub later.
            if (mViewStub != null && !hasInflated) {
                val inflated = mViewStub!!.inflate()!!
                onCreateViewAfterViewStubInflated(inflated, mSavedInstanceState)
                afterViewStubInflated(view)
            }
        }
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras
}
