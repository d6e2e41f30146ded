/*
 * Holds one admin chat row: id, title, meta text and a secret flag.
 */
package app.ui.screens

data class AdminChatUi(val id: String, val title: String, val meta: String, val secret: Boolean)
