/*
 * Empty marker type taken as an extra argument by PatternFilenameFilter's package-visible
 * constructors.
 */
package vue.exam.driver.ui.components.webresponse;

class AccessTag {}
