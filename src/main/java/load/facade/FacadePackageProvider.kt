/*
 * Builds a member scope for a Kotlin file class and caches it by class id. A multifile class
 * contributes one scope per resolvable part; any other class contributes its own scope. All scopes
 * share one package fragment and are chained together.
 */
package load.facade

import kotlinclass.KotlinClassLookup
import kotlinclass.ResolverForModule
import header.KotlinClassHeader
import name.ClassId
import jvmname.JvmClassName
import scope.ChainedScope
import scope.MemberScope
import java.util.concurrent.ConcurrentHashMap
import metadata.JvmMetadataVersion
import fragment.PackageFragmentImpl

class FacadePackageProvider(
        private val resolver: ResolverForModule,
        private val kotlinClassFinder: ShowFragmentFactory) {

    private val cache = ConcurrentHashMap<ClassId, MemberScope>()

    fun getPackageFragment(fileClass: KotlinFileClass): MemberScope {
        // Under concurrent misses the block may run more than once, but the map keeps a single
        // value per class id.
        return cache.getOrPut(fileClass.classId) {
            val className = fileClass.classId.packageFqName

            // Parts of a multifile class whose lookup returns null are dropped, so the chain can
            // hold fewer scopes than there are part names.
            val parts = when (fileClass.header.kind) {
                KotlinClassHeader.Kind.MULTIFILE_CLASS ->
                    fileClass.header.filePartClassNames.mapNotNull {
                        val classId = ClassId.fromFqName(JvmClassName.byInternalName(it).fqNameForTopLevelClassMaybeWithDollars)
                        KotlinClassLookup.lookup(kotlinClassFinder, classId, version = JvmMetadataVersion.fromConfig(resolver.components.configuration))
                    }
                else -> listOf(fileClass)
            }

            val fragment = PackageFragmentImpl(resolver.components.moduleDescriptor, className)

            val scopes = parts.mapNotNull { resolver.createPackageScope(fragment, it) }
            ChainedScope.create("package $className ($fileClass)", scopes.toList())
        }
    }
}
