package it.unisa.scam14.computation;

public class TestSmellExploratoryStudy {

	public TestSmellExploratoryStudy() {
	}

	public void runAnalysis(String repositoryPath) {
		throw new UnsupportedOperationException("issue E");
	}

	public int getTotal() {
		throw new UnsupportedOperationException("issue E");
	}

	public int getWithProductionClass() {
		throw new UnsupportedOperationException("issue E");
	}

	public int getWithoutProductionClass() {
		throw new UnsupportedOperationException("issue E");
	}

	public String getNameClassesWithoutProductionClass() {
		throw new UnsupportedOperationException("issue E");
	}
}
