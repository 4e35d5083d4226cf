package vue.exam.driver.ui.controller;

public class MarkupController2 {}
