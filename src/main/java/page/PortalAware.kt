package page

/** A tab that is told which portal opened it. */
interface PortalAware {
    fun setPortal(portal: String)
}
