/*
 * Wires the web layer: a servlet filter on every URL, the interceptor chain, message converters,
 * exception advice, locale resolution, request-scoped contexts, an HTTP client and, when
 * portal.app.session.type is set, session support. Values come from the bound App and the
 * Environment. Interceptors are handled in two steps. Collector beans group them at startup, then
 * addInterceptors sorts all collectors and copies their entries into the MVC registry, so a
 * collector takes part only if it is a bean.
 */
package io.github.brivitro.platform;

import com.ulisesbocchio.jasyptspringboot.annotation.EnableEncryptableProperties;

import io.github.brivitro.platform.exception.ErrorHandler;
import io.github.brivitro.platform.exception.ExceptionCodeResolver;
import io.github.brivitro.platform.exception.RestControllerExceptionAdvice;
import io.github.brivitro.platform.interceptor.CookieInterceptor;
import io.github.brivitro.platform.interceptor.ExceptionInterceptor;
import io.github.brivitro.platform.interceptor.InterceptorCollector;
import io.github.brivitro.platform.interceptor.LocaleInterceptor;
import io.github.brivitro.platform.interceptor.RequestInterceptor;
import io.github.brivitro.platform.interceptor.session.SecureSessionContext;
import io.github.brivitro.platform.interceptor.session.SessionContext;
import io.github.brivitro.platform.interceptor.session.SessionInterceptor;
import io.github.brivitro.platform.interceptor.session.provider.LocalSessionProvider;
import io.github.brivitro.platform.interceptor.session.provider.RedisSessionProvider;
import io.github.brivitro.platform.property.SecretivePropertyConfiguration;
import io.github.brivitro.platform.web.BaseResponseBodyAdvice;
import io.github.brivitro.platform.web.RequestContext;
import io.github.brivitro.platform.web.WebServer;
import io.github.brivitro.platform.web.cookie.CookieContext;
import io.github.brivitro.support.SpringObjectFactory;
import io.github.brivitro.support.http.HttpClient;
import io.github.brivitro.support.i18n.PortalLocaleResolver;
import io.github.brivitro.support.i18n.handler.FixedSupportLocalesHandler;
import io.github.brivitro.support.i18n.handler.SupportLocalesHandler;
import io.github.brivitro.support.jackson.json.ObjectMapperBuilder;
import io.github.brivitro.support.jackson.xml.XmlObjectMapperBuilder;
import io.github.brivitro.support.log.LogSettings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.core.Ordered;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.session.data.redis.RedisIndexedSessionRepository;
import org.springframework.util.CollectionUtils;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;

/**
 * Registers App as bound properties and imports SecretivePropertyConfiguration. Encryptable
 * properties are enabled, so jasypt-encrypted values are decrypted when read. Runs before
 * WebMvcAutoConfiguration, whose own localeResolver steps aside for the one defined here.
 */
@Configuration
@AutoConfigureBefore(WebMvcAutoConfiguration.class)
@EnableEncryptableProperties
@EnableConfigurationProperties({App.class})
@Import({SecretivePropertyConfiguration.class})
public class DefaultWebAutoConfiguration implements WebMvcConfigurer {

    // Public so an application can define its own collector under this name, which makes the
    // default one below step aside.
    public static final String DEFAULT_INTERCEPTOR_COLLECTOR_BEAN_NAME = "defaultInterceptorCollector";
    public static final String DEFAULT_LOCALE_CHANGED_INTERCEPTER_BEAN_NAME = "defaultLocaleChangeInterceptor";

    @Autowired
    private App app;

    @Autowired
    private Environment env;

    // Used in addInterceptors to find and sort every InterceptorCollector bean.
    @Autowired
    private DefaultListableBeanFactory beanFactory;

    @Bean
    public WebServer webServer() {
        WebServer webServer = WebServer.get();
        // getProperty yields null for a missing key, and that value is passed on as is.
        webServer.setHttpPort(env.getProperty("portal.app.server.httpPort", Integer.class));
        webServer.setHttpsPort(env.getProperty("portal.app.server.httpsPort", Integer.class));
        return webServer;
    }

    @Bean
    public FilterRegistrationBean platformFilter() {
        // No order is set, so the registration keeps FilterRegistrationBean's default, lowest
        // precedence among filters.
        FilterRegistrationBean<PlatformFilter> bean = new FilterRegistrationBean<>();
        bean.setFilter(new PlatformFilter());
        bean.addUrlPatterns("/*");
        bean.setName("platformFilter");
        return bean;
    }

    @Bean
    public ErrorHandler errorHandler() {
        return new ErrorHandler();
    }

    @Bean
    public ExceptionInterceptor exceptionInterceptor() {
        return new ExceptionInterceptor();
    }

    @Bean
    public RequestInterceptor requestInterceptor() {
        return new RequestInterceptor();
    }

    @Bean
    public CookieInterceptor cookieInterceptor() {
        return new CookieInterceptor();
    }

    @Bean
    public LocaleInterceptor localeInterceptor() {
        return new LocaleInterceptor(app);
    }

    @Bean(DEFAULT_LOCALE_CHANGED_INTERCEPTER_BEAN_NAME)
    public LocaleChangeInterceptor defaultLocaleChangeInterceptor() {
        LocaleChangeInterceptor localeChangeInterceptor = new LocaleChangeInterceptor();
        // The name is read once, when the bean is made. With default settings, a request carrying
        // lang=de asks to switch to German.
        localeChangeInterceptor.setParamName(app.getI18n().getLocaleChangeParameter());
        return localeChangeInterceptor;
    }

    @ConditionalOnMissingBean(name = DEFAULT_INTERCEPTOR_COLLECTOR_BEAN_NAME)
    @Bean(DEFAULT_INTERCEPTOR_COLLECTOR_BEAN_NAME)
    public InterceptorCollector defaultInterceptorCollector(ObjectProvider<SessionInterceptor> sessionInterceptorObjectProvider) {
        // The bean method calls below go through the configuration class proxy, so they return the
        // singleton interceptors rather than new ones.
        InterceptorCollector defaultInterceptorCollector = new InterceptorCollector();
        // Order of addition is chain order. preHandle runs from the exception interceptor down to
        // the locale interceptor, and afterCompletion runs in reverse.
        defaultInterceptorCollector.addInterceptor(exceptionInterceptor());
        defaultInterceptorCollector.addInterceptor(requestInterceptor());
        defaultInterceptorCollector.addInterceptor(defaultLocaleChangeInterceptor());
        defaultInterceptorCollector.addInterceptor(cookieInterceptor());
        // The session interceptor exists only when portal.app.session.type is set. Otherwise this
        // adds nothing and the chain holds five entries.
        sessionInterceptorObjectProvider.ifAvailable(defaultInterceptorCollector::addInterceptor);
        defaultInterceptorCollector.addInterceptor(localeInterceptor());
        // Highest precedence places this collector before the others when addInterceptors sorts
        // them.
        defaultInterceptorCollector.setOrder(Ordered.HIGHEST_PRECEDENCE);
        return defaultInterceptorCollector;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        Map<String, InterceptorCollector> beansOfType = beanFactory.getBeansOfType(InterceptorCollector.class);
        List<InterceptorCollector> interceptorCollectors = new ArrayList<>(beansOfType.values());
        // Sorted with the factory's dependency comparator, which in an annotation-driven context
        // honours Ordered and @Order.
        Collections.sort(interceptorCollectors, beanFactory.getDependencyComparator());
        if (!CollectionUtils.isEmpty(interceptorCollectors)) {
            for (InterceptorCollector collector : interceptorCollectors) {
                collector.getHandlerInterceptorList().forEach(custom -> custom.copyTo(registry));
            }
        }
    }

    @Bean
    public LogSettings logSettings() {
        // Publishes the object returned by LogSettings.get() as a bean, so
        // LogManagementIndicator's autowired field gets that same object.
        return LogSettings.get();
    }

    @Override
    public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
        // Used when the request names no usable media type, for example when it has no Accept
        // header.
        configurer.defaultContentType(MediaType.APPLICATION_JSON);
    }

    @Override
    public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
        // The bean method returns the singleton through the proxy. Once this list holds any
        // converter, Spring MVC adds none of its own defaults at this point.
        converters.addAll(messageConverters().getConverters());
    }

    @Bean
    public HttpMessageConverters messageConverters() {
        List<HttpMessageConverter<?>> converters = new ArrayList<>();
        //ByteArrayHttpMessageConverter
        converters.add(new ByteArrayHttpMessageConverter());
        //StringHttpMessageConverter
        StringHttpMessageConverter stringConverter = new StringHttpMessageConverter(StandardCharsets.UTF_8);
        // Keeps the Accept-Charset header, which would list every available charset, out of
        // responses.
        stringConverter.setWriteAcceptCharset(false);
        ArrayList<MediaType> textTypes = new ArrayList<>();
        textTypes.add(MediaType.TEXT_PLAIN);
        textTypes.add(MediaType.TEXT_HTML);
        textTypes.add(MediaType.TEXT_XML);
        // Listing JSON and XML lets this converter, which comes before Jackson, write a String
        // return value as is. A controller returning {"a":1} as text sends it unquoted rather than
        // as a JSON string.
        textTypes.add(MediaType.APPLICATION_JSON);
        textTypes.add(MediaType.APPLICATION_XML);
        stringConverter.setSupportedMediaTypes(textTypes);
        converters.add(stringConverter);
        //MappingJackson2HttpMessageConverter
        MappingJackson2HttpMessageConverter jsonConverter = new MappingJackson2HttpMessageConverter();
        jsonConverter.setObjectMapper(ObjectMapperBuilder.builder().getMapper());
        jsonConverter.setPrettyPrint(true);
        converters.add(jsonConverter);
        // MappingJackson2XmlHttpMessageConverter
        MappingJackson2XmlHttpMessageConverter xmlConverter = new MappingJackson2XmlHttpMessageConverter();
        xmlConverter.setObjectMapper(XmlObjectMapperBuilder.builder().getMapper());
        xmlConverter.setPrettyPrint(true);
        converters.add(xmlConverter);
        // Built from a list, HttpMessageConverters also carries Spring Boot's default converters.
        // As a bean, it takes the place of the one Spring Boot would otherwise create.
        return new HttpMessageConverters(converters);
    }

    @Bean
    public BaseResponseBodyAdvice baseResponseBodyAdvice() {
        return new BaseResponseBodyAdvice();
    }

    @Bean
    public ExceptionCodeResolver exceptionCodeResolver() {
        // The prefix is read when this bean is made and has already passed the NotBlank check on
        // App.
        return new ExceptionCodeResolver(app.getExceptionCodePrefix());
    }

    @Bean
    public RestControllerExceptionAdvice restControllerExceptionAdvice() {
        return new RestControllerExceptionAdvice();
    }

    @ConditionalOnMissingBean(SupportLocalesHandler.class)
    @Bean
    public SupportLocalesHandler supportLocalesHandler() {
        // Only used when no other SupportLocalesHandler is defined. It is built from the
        // configured default locale, which is Locale.US unless changed.
        return new FixedSupportLocalesHandler(app.getI18n().getDefaultLocale());
    }

    @Bean(DispatcherServlet.LOCALE_RESOLVER_BEAN_NAME)
    public PortalLocaleResolver localeResolver(SupportLocalesHandler supportLocalesHandler) {
        // The dispatcher finds this bean by its name. LocaleChangeInterceptor also writes the new
        // locale through this resolver.
        return new PortalLocaleResolver(app.getI18n(), supportLocalesHandler);
    }


    @Bean
    @Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
    public CookieContext cookieContext(){
        return new CookieContext();
    }

    @Bean
    @Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
    public RequestContext requestContext() {
        return new RequestContext();
    }


    @ConditionalOnMissingBean(HttpClient.class)
    @Bean
    public HttpClient httpClient() {
        // Yields to any HttpClient the application defines. The default one has connection pooling
        // turned on.
        return new HttpClient().enableConnectionPool();
    }

    @Bean
    public SpringObjectFactory springObjectFactory() {
        return new SpringObjectFactory();
    }


    // Created only when the property equals REDIS, ignoring case. It shares its bean name with the
    // local provider, and since the property holds one value, at most one of the two is built.
    @ConditionalOnProperty(name = "portal.app.session.type", havingValue = "REDIS")
    @DependsOn("sessionRepository")
    @Bean("sessionProvider")
    public RedisSessionProvider sessionProvider(@Autowired RedisIndexedSessionRepository sessionRepository) {
        // This bean needs portal.app.session.type, so the session group is bound and getSession()
        // is not null here.
        return new RedisSessionProvider(sessionRepository, app.getSession());
    }

    // Created only when portal.app.session.type equals LOCAL, ignoring case.
    @ConditionalOnProperty(name = "portal.app.session.type", havingValue = "LOCAL")
    @Bean("sessionProvider")
    public LocalSessionProvider localSessionProvider() {
        // The LOCAL condition likewise guarantees that getSession() is bound here.
        return new LocalSessionProvider(app.getSession());
    }

    // With no havingValue, the condition holds for any set value except false. DependsOn
    // initializes both session contexts first. An application bean named sessionInterceptor
    // replaces this one, and either way the ObjectProvider in defaultInterceptorCollector picks it
    // up.
    @ConditionalOnMissingBean(name = "sessionInterceptor")
    @DependsOn({"sessionContext", "secureSessionContext"})
    @ConditionalOnProperty(name = "portal.app.session.type")
    @Bean("sessionInterceptor")
    public SessionInterceptor sessionInterceptor() {
        return new SessionInterceptor(app.getSession());
    }

    // Request-scoped session holder, created under the same property condition as the interceptor.
    @ConditionalOnProperty(name = "portal.app.session.type")
    @Bean("sessionContext")
    @Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
    public SessionContext sessionContext() {
        return new SessionContext();
    }

    @ConditionalOnProperty(name = "portal.app.session.type")
    @Bean("secureSessionContext")
    @Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
    public SecureSessionContext secureSessionContext() {
        return new SecureSessionContext();
    }

}
