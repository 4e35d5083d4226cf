package vue.exam.driver.ui.controllers;

public class ImageFileFilter {}
