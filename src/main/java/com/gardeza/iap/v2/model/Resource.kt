package com.gardeza.iap.v2.model

/**
 * A value that is loading (maybe with older data), loaded, or failed.
 */
sealed class Resource<out T> {
    data class Loading<out T>(val data: T?) : Resource<T>()
    data class Success<out T>(val data: T) : Resource<T>()
    data class Failed(val message: String) : Resource<Nothing>()

    fun <R> fold(onLoading: (T?) -> R, onSuccess: (T) -> R, onError: (String) -> R): R = when (this) {
        is Loading -> onLoading(data)
        is Success -> onSuccess(data)
        is Failed -> onError(message)
    }
}
