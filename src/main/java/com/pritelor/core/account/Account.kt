/*
 * Base for linked accounts; each subclass reports its network as a string.
 */
package com.pritelor.core.account

/**
 * An account the sync login links to the attendee; the network names where it comes from.
 */
abstract class Account {
    abstract fun getNetwork(): String
}
