package vue.exam.driver.ui.controller.windows;

class WindowActivationListener {}
