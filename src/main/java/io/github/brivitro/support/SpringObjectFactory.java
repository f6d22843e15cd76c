/*
 * Gives static access to the Spring application context for code that is not itself a bean. Spring
 * calls setApplicationContext when this class is registered as a bean, and that call stores the
 * context in a static field. Every static helper checks the field first and throws
 * IllegalStateException until it is set, so calls must come after context startup. The helpers
 * look up beans, create and autowire new objects, inject into existing ones and register singleton
 * definitions at runtime.
 */
package io.github.brivitro.support;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.SingletonBeanRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;

@SuppressFBWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "SpringBeanFactory可以正常被cast为BeanRegistry")
public class SpringObjectFactory implements ApplicationContextAware {

	/**
	 * Shared by every instance. A later context passed to setApplicationContext replaces the
	 * earlier one.
	 */
	private static ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		SpringObjectFactory.applicationContext = applicationContext;
		AutowireCapableBeanFactory autowireCapableBeanFactory = applicationContext.getAutowireCapableBeanFactory();
		// registerSingletonBean casts the factory to BeanDefinitionRegistry, so a factory lacking
		// either role fails here at startup with IllegalArgumentException. The static field is
		// assigned before these checks and stays set even if they fail.
		Assert.isTrue(autowireCapableBeanFactory instanceof BeanDefinitionRegistry,
				"autowireCapableBeanFactory should be BeanDefinitionRegistry");
		Assert.isTrue(autowireCapableBeanFactory instanceof SingletonBeanRegistry,
				"autowireCapableBeanFactory should be SingletonBeanRegistry");
	}

	/**
	 * Injects dependencies into an object built outside Spring and runs its initialization
	 * callbacks, using the class name as the bean name. The returned object may be a proxy around
	 * the instance rather than the instance itself.
	 */
	public static <T> T createBean(T instance) {
		checkApplicationContext();
		AutowireCapableBeanFactory beanFactory = applicationContext.getAutowireCapableBeanFactory();

		beanFactory.autowireBean(instance);
		return (T) beanFactory.initializeBean(instance, instance.getClass().getName());
	}

	/**
	 * Adds a singleton definition under beanName. Whether an existing name is replaced or rejected
	 * depends on the factory's override setting.
	 */
	public static <T> void registerSingletonBean(String beanName, Class<T> beanClass) {
		checkApplicationContext();
		GenericBeanDefinition definition = new GenericBeanDefinition();
		definition.setBeanClass(beanClass);
		definition.setScope(GenericBeanDefinition.SCOPE_SINGLETON);
		BeanDefinitionRegistry registry = (BeanDefinitionRegistry) applicationContext.getAutowireCapableBeanFactory();
		registry.registerBeanDefinition(beanName, definition);
	}

	/**
	 * Builds a new, fully autowired instance without registering it in the context.
	 */
	public static <T> T createBean(Class<T> beanClass) {
		checkApplicationContext();
		return applicationContext.getAutowireCapableBeanFactory().createBean(beanClass);
	}

	public static <T> T getBean(String beanName) {
		checkApplicationContext();
		return (T) applicationContext.getBean(beanName);
	}

	public static <T> T getBean(String beanName, Class<T> beanClass) {
		checkApplicationContext();
		return applicationContext.getBean(beanName, beanClass);
	}

	public static <T> T getBean(Class<T> beanClass) {
		checkApplicationContext();
		return applicationContext.getBean(beanClass);
	}

	public static <T> List<T> getBeans(Class<T> beanClass) {
		checkApplicationContext();
		// Copies the values into a new list, so the caller may change the list without touching
		// the context's map.
		return new ArrayList<>(applicationContext.getBeansOfType(beanClass).values());
	}

	public static <T> List<T> getBeansOfOrdered(Class<T> beanClass) {
		checkApplicationContext();
		List<T> beans = getBeans(beanClass);
		// The list is sorted with the factory's dependency comparator only for a
		// DefaultListableBeanFactory. With any other factory it keeps the order from getBeans.
		if (applicationContext.getAutowireCapableBeanFactory() instanceof DefaultListableBeanFactory) {
			DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) applicationContext.getAutowireCapableBeanFactory();
			Collections.sort(beans, beanFactory.getDependencyComparator());
		}
		return beans;
	}

	public static <T> Map<String, T> getBeansMap(Class<T> beanClass) {
		checkApplicationContext();
		// Returns the context's own map, keyed by bean name.
		return applicationContext.getBeansOfType(beanClass);
	}

	private static void checkApplicationContext() {
		if (applicationContext == null) {
			throw new IllegalStateException("applicationContext no set.");
		}
	}
}
