package vue.exam.driver.ui.controller;

/**
 * Marker class with no members.
 */
class ReservedMarker {
}
