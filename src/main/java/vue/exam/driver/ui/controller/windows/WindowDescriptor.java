package vue.exam.driver.ui.controller.windows;

public interface WindowDescriptor { enum WindowType {} }
