package vue.exam.driver.accessibility;

//marker type for the package-visible constructor of FocusRequestTask
class ConstructorMarker {

}
