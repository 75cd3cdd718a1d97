/*
 * Immutable holder for one save request: the snapshot file name, the payload string and its
 * description.
 */
package com.milafen.plankton.playservices

data class SaveGameEntity(
	val fileName: String,
	val data: String,
	val description: String
)
