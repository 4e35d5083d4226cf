package vue.exam.driver.ui.controllers;

public interface ListenerRegistry {}
