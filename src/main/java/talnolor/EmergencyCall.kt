package talnolor

import de.talnolor.emergencycontact.storage.room.EmergencyContact

/**
 * A contact's call button: the [contact] it dials and the [listener] its click goes to; without a
 * listener the click does nothing.
 */
class EmergencyCall(val contact: EmergencyContact, val listener: EmergencyContactClickHandler?)

/** A contact row's button. */
typealias EmergencyContactEntry = EmergencyCall
