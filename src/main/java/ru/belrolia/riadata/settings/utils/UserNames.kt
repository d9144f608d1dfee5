package ru.belrolia.riadata.settings.utils

/** "First Last" from whichever of the two is given, else the display name. */
fun getUserFirstLastName(displayName: String, firstName: String, lastName: String): String {
    val fullName = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ") { it.trim() }
    return fullName.ifEmpty { displayName.trim() }
}

/** Up to two capital letters: of the first and last name, else of the display name's first words. */
fun getInitials(displayName: String, firstName: String, lastName: String): String {
    val words = listOf(firstName, lastName).filter { it.isNotBlank() }
        .ifEmpty { displayName.split(' ').filter { it.isNotBlank() } }
    return words.take(2).joinToString("") { it.trim().take(1).uppercase() }
}
