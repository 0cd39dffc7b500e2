package org.a.a;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

import org.a.a.b.d;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

/**
 * Stand-in for the obfuscated expression library's evaluator (org.a.a.d_2): the work is done by
 * exp4j (double arithmetic: + - * / % ^, unary minus, parentheses, functions).
 */
public class d_2 {

    /**
     * The value of the expression with the variables bound, as a decimal of the 15 significant
     * digits a double holds (so 100*0.29 is 29, not 28.999999999999996). Throws for an expression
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
        return new BigDecimal(built.evaluate()).round(new MathContext(15));
    }
}
