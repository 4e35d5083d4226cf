package com.vue.exam.geck.constraint;

public interface StatisticalConstraint {}
