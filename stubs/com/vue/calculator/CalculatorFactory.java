package com.vue.calculator;

public class CalculatorFactory {}
