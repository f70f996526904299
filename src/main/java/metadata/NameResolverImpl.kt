/*
 * Builds a name by following a chain of entries in qualifiedNames that starts at the given index.
 * Each entry's string from strings is prepended to either the package parts or the class parts.
 */
package metadata

import Pg.o_2
import Pg.p_2
import java.util.LinkedList

class NameResolverImpl(
    private val strings: p_2,
    private val qualifiedNames: o_2
) : NameResolver {
    /**
     * Walks the whole chain just to read the local flag.
     */
    override fun isLocal(index: Int) = collectNameParts(index).third

    override fun getQualifiedName(index: Int): String {
        val (packageParts, classParts, _) = collectNameParts(index)

        val packageName = classParts.joinToString(".")
        // For example, entries CLASS "Inner" → CLASS "Outer" → PACKAGE "util" → PACKAGE "java"
        // give "java/util/Outer.Inner".
        return if (packageParts.isEmpty()) packageName
        else packageParts.joinToString("/") + "/" + packageName
    }

    override fun getString(index: Int): String {
        return strings.q(index)
    }

    private fun collectNameParts(index: Int): Triple<LinkedList<String>, LinkedList<String>, Boolean> {
        val packageParts = LinkedList<String>()
        val nameParts = LinkedList<String>()
        var local = false

        var nameIndex = index

        // Each step moves to the index returned by t(), and the loop stops at -1.
        while (nameIndex != -1) {
            val qualifiedName = qualifiedNames.q(nameIndex)
            val name = strings.q(qualifiedName.u())
            when (qualifiedName.s()!!) {
                o_2.c_2.c_3.CLASS -> nameParts.addFirst(name)
                o_2.c_2.c_3.PACKAGE -> packageParts.addFirst(name)
                // A LOCAL entry counts as a class part and marks the whole name as local.
                o_2.c_2.c_3.LOCAL -> {
                    nameParts.addFirst(name)
                    local = true
                }
            }
            nameIndex = qualifiedName.t()
        }

        return Triple(packageParts, nameParts, local)
    }
}
