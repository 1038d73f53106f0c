package com.prireren.xmlstudio.wsdleditor.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.models.IProblem;
import com.prireren.eclipse.models.IProblemCollector;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.model.IDocumentCollector;
import com.prireren.eclipse.xmleditor.schema.ValidationProblem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * E3: the validate action runs the command of the WSDL parser bundle over the document and hands
 * what it finds to the document's problem collector. The product runs unlicensed, so the licence
 * check of the command answers with its licence problem after a clean read.
 */
class WSDLValidationCommandTest {

    static final String VALID = "<definitions name=\"S\" targetNamespace=\"urn:s\" xmlns:tns=\"urn:s\""
            + " xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
            + "<message name=\"m\"><part name=\"p\" type=\"xsd:string\"/></message>"
            + "<portType name=\"pt\"><operation name=\"o\"><input message=\"tns:m\"/></operation></portType>"
            + "</definitions>";

    /**
     * Runs the validation the way ValidateDocumentAction.run does with the bundle
     * WSDLDocumentValidateAction.getParserBundle hands it.
     */
    static List<IProblem> validate(String text) {
        IPlugableParserBundle bundle = WSDLDocumentValidator.getInstance();
        assertTrue(bundle.isSupportedCommand("cmd.validate"));
        final List<IProblem> problems = new ArrayList<IProblem>();
        final IProblemCollector problemCollector = new IProblemCollector() {
            public void acceptProblem(IProblem problem) {
                problems.add(problem);
            }
            public boolean hasProblems() {
                return !problems.isEmpty();
            }
        };
        IDocumentCollector collector = new IDocumentCollector() {
            public IProblemCollector getProblemCollector() {
                return problemCollector;
            }
            public void setEncoding(String charset) {
            }
            public void clear() {
            }
            public String getSystemID() {
                return null;
            }
        };
        bundle.createParserCommand(256).execute(new InputSource(new StringReader(text)), collector,
                new NullProgressMonitor());
        return problems;
    }

    @Test
    void validDocumentReadsCleanlyAndMeetsTheLicenceCheck() {
        List<IProblem> problems = validate(VALID);
        assertEquals(1, problems.size());
        assertEquals(ValidationProblem.VALIDATOR_MESSAGE4, problems.get(0).getMessage());
    }

    @Test
    void invalidDocumentsReportTheirWsdlError() {
        // a well-formed document whose root is no WSDL definitions element
        List<IProblem> problems = validate("<schema xmlns=\"http://www.w3.org/2001/XMLSchema\"/>");
        assertEquals(1, problems.size());
        assertTrue(problems.get(0).isError());
        assertNotEquals(ValidationProblem.VALIDATOR_MESSAGE4, problems.get(0).getMessage());
        assertTrue(problems.get(0).getMessage().contains("definitions"), problems.get(0).getMessage());

        // a document that is not well-formed
        problems = validate(VALID.substring(0, VALID.length() - 3));
        assertEquals(1, problems.size());
        assertFalse(problems.get(0).getMessage().equals(ValidationProblem.VALIDATOR_MESSAGE4));
    }
}
