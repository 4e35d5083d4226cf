package vue.exam.driver.ui.controller;

public interface ButtonContext {}
