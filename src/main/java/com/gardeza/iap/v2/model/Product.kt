package com.gardeza.iap.v2.model

/**
 * A product of the store, with its price and whether it is owned.
 */
data class Product(
    val id: String,
    val price: String,
    val title: String,
    val description: String,
    val ownedState: OwnedState
) {
    enum class OwnedState {
        NOT_OWNED, OWNED, INCLUDED
    }
}
