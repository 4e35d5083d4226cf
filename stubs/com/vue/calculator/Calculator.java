package com.vue.calculator;

public interface Calculator {}
