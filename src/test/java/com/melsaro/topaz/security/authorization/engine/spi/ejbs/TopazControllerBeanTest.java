/*
 * Checks that TopazControllerBean.getAllowedSubjects, asked about viewing a customer under an
 * enterprise, also returns a subject holding full control on that enterprise. A proxy engine
 * controller grants only a FULLCONTROL operation of ENTERPRISE type on an ENTERPRISE resource.
 * Reflection puts that proxy into the bean's private engineController field. The single expected
 * subject can come only from a call that names the ancestor's type in the operation and the
 * ancestor as the resource.
 */
package com.melsaro.topaz.security.authorization.engine.spi.ejbs;

import static org.junit.Assert.assertEquals;

import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.ejbs.controller.LocalEngineController;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * Allowed subjects include those holding full control on an ancestor of another resource type.
 */
public class TopazControllerBeanTest {

    @Test
    public void allowedSubjectsIncludeFullControlHolderOnAncestorOfOtherType() throws Exception {
        final TopazSubject admin = new TopazSubject(5, SubjectType.USER, 5);
        // The engine grants full control on the enterprise only, as the ENTERPRISE operation.
        LocalEngineController engine = (LocalEngineController) Proxy.newProxyInstance(
                LocalEngineController.class.getClassLoader(), new Class[] {LocalEngineController.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every call is taken to pass an Operation and a FullyQualifiedResourceId
                        // first; a method with other arguments would fail on these casts.
                        Operation operation = (Operation) args[0];
                        FullyQualifiedResourceId resource = (FullyQualifiedResourceId) args[1];
                        // All three checks must hold. The customer resource, the VIEW operation,
                        // or FULLCONTROL asked with the CUSTOMER type each get an empty array.
                        boolean granted = "FULLCONTROL".equals(operation.getAuthorizationSystemName())
                                && "ENTERPRISE".equals(operation.getResourceTypeKey())
                                && "ENTERPRISE".equals(resource.getResourceId().getResourceType());
                        return granted ? new TopazSubject[] {admin} : new TopazSubject[0];
                    }
                });
        TopazControllerBean bean = new TopazControllerBean();
        Field field = TopazControllerBean.class.getDeclaredField("engineController");
        field.setAccessible(true);
        // Without this injection the bean would have no engine controller to ask.
        field.set(bean, engine);
        // The two arrays pair by position, giving an ENTERPRISE with id 01 above a CUSTOMER with
        // id 7.
        FullyQualifiedResourceId customer = FullyQualifiedResourceId.createFullyQualifiedResourceId(
                new String[] {"01", "7"}, new String[] {"ENTERPRISE", "CUSTOMER"});

        SubjectWrapper[] subjects = bean.getAllowedSubjects(new Operation("CUSTOMER", "VIEW", OperationApplies.TO_INSTANCE), customer);

        assertEquals(1, subjects.length);
        assertEquals(admin, subjects[0]);
    }
}
