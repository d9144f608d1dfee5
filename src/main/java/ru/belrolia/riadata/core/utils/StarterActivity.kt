/*
 * Builds and starts an activity Intent from settings gathered by a fluent builder.
 * StarterActivityBuilder collects a target class or an action, OR-ed flags, an optional context
 * and typed extras. build hands these to a StarterActivity, whose run creates the Intent, adds
 * each list of extras and starts the activity. When no context was given, the application context
 * fetched from Koin is used.
 */
package ru.belrolia.riadata.core.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Pair
import org.koin.core.context.GlobalContext
import ru.belrolia.riadata.core.di.external.AppContextProvider
import java.io.Serializable

class StarterActivity private constructor(builder: StarterActivityBuilder) :
    Runnable {
    private val mTypeParameterClass: Class<*>?
    private val mAction: String?
    private val mCtx: Context?
    private val mFlag: Int
    private val mStringExtras: ArrayList<Pair<String, String>>?
    private val mBooleanExtras: ArrayList<Pair<String, Boolean>>?
    private val mIntegerExtras: ArrayList<Pair<String, Int>>?
    private val mSerializableExtras: ArrayList<Pair<String, Serializable>>?


    val context: Context = GlobalContext.get().get<AppContextProvider>().appContext

    override fun run() {
        val intent: Intent
        // The class target takes priority. The action is used only when no class was given, and a
        // null or empty action throws IllegalArgumentException.
        if (mTypeParameterClass != null) {
            intent = Intent(context, mTypeParameterClass)
        } else {
            if (TextUtils.isEmpty(mAction)) {
                throw IllegalArgumentException("Unknown parameter of intent")
            }
            intent = Intent(mAction)
        }
        // A zero flag value leaves the Intent's own flags unchanged.
        if (mFlag != 0) {
            intent.flags = mFlag
        }
        // Extras are added as strings, then booleans, integers and serializables. A key repeated
        // across the lists keeps the value written last.
        if (mStringExtras != null) {
            for (item in mStringExtras) {
                intent.putExtra(item.first, item.second)
            }
        }
        if (mBooleanExtras != null) {
            for (item in mBooleanExtras) {
                intent.putExtra(item.first, item.second)
            }
        }
        if (mIntegerExtras != null) {
            for (item in mIntegerExtras) {
                intent.putExtra(item.first, item.second)
            }
        }

        if (mSerializableExtras != null) {
            for (item in mSerializableExtras) {
                intent.putExtra(item.first, item.second)
            }
        }

        // A context passed to the builder takes precedence over the application context.
        if (mCtx != null) {
            mCtx.startActivity(intent)
        } else {
            context.startActivity(intent)
        }
    }


    class StarterActivityBuilder {
        internal var mTypeParameterClass: Class<*>? = null
        internal var mCtx: Context? = null
        internal var mAction: String? = null
        internal var mFlag = 0
        internal var mStringExtras: ArrayList<Pair<String, String>>? = null
        internal var mBooleanExtras: ArrayList<Pair<String, Boolean>>? = null
        internal var mIntegerExtras: ArrayList<Pair<String, Int>>? = null
        internal var mSerializableExtras: ArrayList<Pair<String, Serializable>>? = null

        /**
         * Each builder sets only one of class or action, and this choice decides the Intent's
         * target in run.
         */
        constructor(pTypeParameterClass: Class<*>) {
            mTypeParameterClass = pTypeParameterClass
        }

        constructor(pAction: String) {
            mAction = pAction
        }

        /**
         * Flags accumulate by bitwise OR. For example, 1 then 4 gives 5. The zero check gives the
         * same result as OR alone.
         */
        fun addFlag(flag: Int): StarterActivityBuilder {
            if (mFlag == 0) {
                mFlag = flag
            } else {
                mFlag = mFlag or flag
            }
            return this
        }

        fun addContext(context: Context): StarterActivityBuilder {
            mCtx = context
            return this
        }

        /**
         * An empty key or a null or empty value is skipped without notice. Each list is created on
         * its first add, which is why run checks the lists for null.
         */
        fun addStringExtra(key: String, value: String?): StarterActivityBuilder {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return this
            }
            if (mStringExtras == null) {
                mStringExtras = ArrayList()
            }
            mStringExtras!!.add(Pair(key, value))
            return this
        }

        /**
         * Only the key is checked, so every boolean value is kept, including false.
         */
        fun addBooleanExtra(key: String, value: Boolean): StarterActivityBuilder {
            if (TextUtils.isEmpty(key)) {
                return this
            }
            if (mBooleanExtras == null) {
                mBooleanExtras = ArrayList()
            }
            mBooleanExtras!!.add(Pair(key, value))
            return this
        }

        fun addIntegerExtra(key: String, value: Int): StarterActivityBuilder {
            if (TextUtils.isEmpty(key)) {
                return this
            }
            if (mIntegerExtras == null) {
                mIntegerExtras = ArrayList()
            }
            mIntegerExtras!!.add(Pair(key, value))
            return this
        }
        fun addSerializableExtra(key: String, value: Serializable): StarterActivityBuilder {
            if (TextUtils.isEmpty(key)) {
                return this
            }
            if (mSerializableExtras == null) {
                mSerializableExtras = ArrayList()
            }
            mSerializableExtras?.add(Pair(key, value))
            return this
        }

        /**
         * The builder's lists are passed by reference, so extras added to the builder after build
         * also reach the built instance.
         */
        fun build(): StarterActivity {
            return StarterActivity(this)
        }
    }

    /**
     * Copies the builder state. Both class and action are carried over, and run chooses between
     * them.
     */
    init {
        mCtx = builder.mCtx
        mTypeParameterClass = builder.mTypeParameterClass
        mAction = builder.mAction
        mStringExtras = builder.mStringExtras
        mBooleanExtras = builder.mBooleanExtras
        mIntegerExtras = builder.mIntegerExtras
        mSerializableExtras = builder.mSerializableExtras
        mFlag = builder.mFlag
    }
}
