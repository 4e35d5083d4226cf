package com.vue.exam.core.module;

public interface ExamComponentFactory<T> {
}
