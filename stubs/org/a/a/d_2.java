package org.a.a;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

import org.a.a.b.d;

import java.util.List;

/**
 * Stand-in for the obfuscated expression library's evaluator (org.a.a.d_2): the work is done by
 * exp4j (decimal arithmetic, + - * / % ^, unary minus, parentheses, functions).
 */
public class d_2 {

    /**
     * The value of the expression with the variables bound, as a Double. Throws for an expression
     * that does not parse or names an unknown variable.
     */
    public static Object a(String expression, List<d> variables) {
        ExpressionBuilder builder = new ExpressionBuilder(expression);
        for (d variable : variables) {
            builder.variable(variable.getName());
        }
        Expression built = builder.build();
        for (d variable : variables) {
            built.setVariable(variable.getName(), variable.getValue());
        }
        return built.evaluate();
    }
}
