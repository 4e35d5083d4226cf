package com.vue.exam.core.module.services;

public class ExamComponentResourceManager {
}
