/*
 * Represents a load status with an optional message. LOADED and LOADING are shared instances with
 * no message, and error builds a FAILED state with the given message, which may be null.
 */
package ru.belrolia.reader5.data

data class LoadingState(
        val status: Status,
        val msg: String? = null
) {

    /**
     * Compares status and msg, the same fields the constructor holds, so any FAILED state with a
     * null message equals error(null).
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) {
            return false
        }
        if (status != (other as LoadingState?)?.status) {
            return false
        }
        return if (msg != other?.msg) {
            false
        } else true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (msg?.hashCode() ?: 0)
        return result
    }

    enum class Status {
        RUNNING, SUCCESS, FAILED
    }

    companion object {
        val LOADED = LoadingState(Status.SUCCESS,null)
        val LOADING = LoadingState(Status.RUNNING,null)
        fun error(msg: String?): LoadingState {
            return LoadingState(Status.FAILED, msg)
        }
    }
}
