package com.vue.exam.core.module;

public class ExamComponentDescriptor {
}
