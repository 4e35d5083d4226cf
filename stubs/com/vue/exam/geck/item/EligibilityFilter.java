package com.vue.exam.geck.item;

public interface EligibilityFilter {}
