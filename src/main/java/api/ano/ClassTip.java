/*
 * Annotation kept at runtime for types, with three required strings (text, tool and desc) that can
 * be read by reflection.
 */
package api.ano;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})  
public @interface ClassTip
{
	String text();
	String tool();
	String desc();
}
