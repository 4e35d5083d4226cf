package com.vue.exam.geck.validation;

public interface ConstraintValidator {}
