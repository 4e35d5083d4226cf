package vue.exam.driver.ui.controller.windows;

public enum WindowProperty {}
