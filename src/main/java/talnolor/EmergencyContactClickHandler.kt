package talnolor

/**
 * Hands a contact row's click on to the [contactList]'s listener, the screen that dials.
 */
class EmergencyContactClickHandler(val contactList: ContactList) {
    /** The shown contacts; [listener] dials, none while no screen shows the list. */
    class ContactList(var listener: EmergencyDialer?)
}

/** The handler of the contact rows' buttons. */
typealias EmergencyContactListener = EmergencyContactClickHandler
