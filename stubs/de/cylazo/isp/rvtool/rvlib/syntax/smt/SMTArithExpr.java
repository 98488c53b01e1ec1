package de.cylazo.isp.rvtool.rvlib.syntax.smt;

import com.google.common.collect.ImmutableMap;

import java.util.List;

/** Stands in for the host's library: an arithmetic expression. */
public abstract class SMTArithExpr<S> extends SMTExpr<S> {
	@SafeVarargs
	protected SMTArithExpr(SMTExpr<S>... operands) {
		super(operands);
	}

	protected SMTArithExpr(List<? extends SMTExpr<S>> operands) {
		super(operands);
	}

	@Override
	public SMTArithExpr<Void> resolveSymbols(ImmutableMap<S, SMTExpr<Void>> symbols2values) {
		return (SMTArithExpr<Void>) super.resolveSymbols(symbols2values);
	}
}
