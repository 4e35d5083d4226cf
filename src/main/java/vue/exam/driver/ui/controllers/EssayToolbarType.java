package vue.exam.driver.ui.controllers;

public enum EssayToolbarType {}
