/*
 * Runs HttpClient's three downloads against a local HTTPS server that stands in for the download
 * host: stubs/hosts (passed by Surefire) resolves the host names of the fixed URLs to 127.0.0.1.
 */
package Util

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer

import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import static groovy.test.GroovyAssert.shouldFail

class HttpClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    private final MockWebServer server = new MockWebServer()
    // 服务器在/test/下提供的文件
    private final Map<String, byte[]> served = [:]
    /**
     * Set in setUp to the per-test TemporaryFolder root, which HttpClient uses as its app
     * directory.
     */
    private File appDir
    private HttpClient httpClient

    @Before
    void setUp() {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName('downloads.example').build()
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.setDispatcher(new Dispatcher() {
            @Override
            MockResponse dispatch(RecordedRequest request) {
                // Groovy's String minus removes the first '/test/', so '/test/healthstudy.jks'
                // looks up 'healthstudy.jks'; any name missing from served gets a 404.
                byte[] bytes = served[request.path - '/test/']
                return bytes == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(bytes))
            }
        })
        // Binds loopback on port 443, the default HTTPS port.
        server.start(InetAddress.getByName('127.0.0.1'), 443)
        appDir = folder.root
        httpClient = new HttpClient(appDir.absolutePath)
    }

    @After
    void tearDown() {
        server.shutdown()
    }

    @Test
    void downloadJKSSavesKeystore() {
        // Zero and -1 bytes check that binary content is saved byte for byte.
        served['healthstudy.jks'] = [1, 2, 3, 0, -1] as byte[]
        httpClient.downloadJKS()
        assert new File(appDir, 'healthstudy.jks').bytes == served['healthstudy.jks']
    }

    @Test
    void downloadAgConnectJsonSavesUnderAgConnectName() {
        // The served name differs from the saved name, so the assertion checks the rename to
        // agconnect-services.json.
        served['healthstudyhms.json'] = '{"client":{"app_id":"1"}}'.bytes
        httpClient.downloadAgConnectJson()
        assert new File(appDir, 'agconnect-services.json').bytes == served['healthstudyhms.json']
    }

    @Test
    void downloadSDKUnzipsIntoLibsAndDeletesZip() {
        ByteArrayOutputStream zip = new ByteArrayOutputStream()
        // withStream closes the zip stream, which writes the zip's central directory before
        // toByteArray reads the bytes.
        new ZipOutputStream(zip).withStream { ZipOutputStream out ->
            out.putNextEntry(new ZipEntry('hiresearch-android-1.0.aar'))
            out.write('aar' as byte[])
            // A directory entry precedes a nested file, so extraction must keep the docs/
            // subfolder inside libs.
            out.putNextEntry(new ZipEntry('docs/'))
            out.putNextEntry(new ZipEntry('docs/readme.txt'))
            out.write('docs' as byte[])
        }
        served['HiReseearchAndroidSDK4Codelib.zip'] = zip.toByteArray()

        httpClient.downloadSDK()

        File libs = new File(appDir, 'libs')
        assert new File(libs, 'hiresearch-android-1.0.aar').text == 'aar'
        assert new File(libs, 'docs/readme.txt').text == 'docs'
        assert !new File(libs, 'HiReseearchAndroidSDK4Codelib.zip').exists()
    }

    @Test
    void downloadSavesNothingOnErrorStatus() {
        // Nothing is served, so the dispatcher answers 404; the call must throw IOException and
        // leave no partial file behind.
        shouldFail(IOException) { httpClient.downloadJKS() }
        assert !new File(appDir, 'healthstudy.jks').exists()
    }

    @Test
    void downloadsSkipFilesAlreadyPresent() {
        served['healthstudy.jks'] = 'new'.bytes
        served['healthstudyhms.json'] = 'new'.bytes
        served['HiReseearchAndroidSDK4Codelib.zip'] = 'new'.bytes
        new File(appDir, 'healthstudy.jks').text = 'old'
        new File(appDir, 'agconnect-services.json').text = 'old'
        // A libs folder holding an older aar counts as the SDK being present; the served 'new'
        // bytes are not a valid zip but are never requested.
        folder.newFolder('libs')
        new File(appDir, 'libs/hiresearch-android-0.9.aar').text = 'old'

        httpClient.downloadJKS()
        httpClient.downloadAgConnectJson()
        httpClient.downloadSDK()

        // Zero recorded requests shows that each download skipped the network entirely.
        assert server.requestCount == 0
        assert new File(appDir, 'healthstudy.jks').text == 'old'
        assert new File(appDir, 'agconnect-services.json').text == 'old'
        assert new File(appDir, 'libs').list() as List == ['hiresearch-android-0.9.aar']
    }
}
