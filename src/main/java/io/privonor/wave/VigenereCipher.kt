/*
 * Reverses a Vigenere-style shift: the key is repeated to the text's length, and each letter or
 * digit is shifted back by its key character while all other characters pass through.
 */
package io.privonor.wave

internal object VigenereCipher {
    // Shifts letters within their case and digits within 0-9, using the key character as offset.
    private fun shiftChar(c: Char, k: Char): Char {
        return when {
            // Adding 40 keeps the sum non-negative and adds a fixed shift of 14; for c='b' and
            // k='a', (1+40)%26=15 gives 'p'.
            c.isLowerCase() -> (('a' + (c - k.lowercaseChar() + 40) % 26))
            c.isUpperCase() -> ('a' + (c.lowercaseChar() - k.lowercaseChar() + 40) % 26).uppercaseChar()
            // The offset 94 keeps the sum non-negative for digit, letter or lowercased key
            // characters before taking it modulo 10.
            c.isDigit() -> ('0' + (c - k.lowercaseChar() + 94) % 10)
            else -> c
        }
    }

    private fun extendKey(cipheredText: CharSequence, key: CharSequence): String {
        var key1 = ""
        var i = 0
        while (key1.length < cipheredText.length) {
            // The key must be non-empty whenever the text is non-empty; empty text yields an empty
            // key.
            if (i == key.length) i = 0
            key1 += key[i++]
        }
        return key1
    }

    internal fun decrypt(cipheredText: String, key: String): String {
        val extKey: String = extendKey(cipheredText, key)
        var result = ""

        for (i in 0..<cipheredText.length) {
            result += shiftChar(cipheredText[i], extKey[i])
        }
        return result
    }
}
