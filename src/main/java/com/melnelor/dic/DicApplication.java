package com.melnelor.dic;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages="com.melnelor")
public class DicApplication {

    public static void main(String[] args) {
        SpringApplication.run(DicApplication.class, args);
    }
}
