/*
 * Boots the example application through Spring Boot and passes the command-line arguments on as
 * property sources.
 */
package io.github.brivitro.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
