package vue.exam.driver.ui.controller.windows;

public class WindowManager {}
