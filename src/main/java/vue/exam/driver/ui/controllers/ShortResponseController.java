package vue.exam.driver.ui.controllers;

public class ShortResponseController {}
