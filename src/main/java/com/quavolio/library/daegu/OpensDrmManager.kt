package com.quavolio.library.daegu

import android.content.Context
import com.zalvono.opsclientv2.Opens
import com.zalvono.opsclientv2.OpsActUser
import com.zalvono.opsclientv2.OpsEpub
import com.zalvono.opsclientv2.OpsPathMode
import com.zalvono.opsclientv2.OpsResult
import com.zalvono.opsclientv2.model.AuthHandler
import com.zalvono.opsclientv2.model.AuthKey
import com.zalvono.opsclientv2.model.AuthRequest
import com.zalvono.opsclientv2.model.AuthType
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.util.FileUtil
import com.quavolio.library.daegu.parser.EcoMoaImageEncryptionXMLHandler
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource

object OpensDrmManager {
    // OPENS 설정값
    private const val providerId = "YOUR_PROVIDER_ID"

    // 테스트 Activation Url
    private const val testActivationUrl = "http://api.opensdrm.net/opens-provider-activation"

    private const val testActivationPort = 80

    // OPENS 담당 객체
    private var epub:OpsEpub? = null



    /**
     *  OPENS_SDK 초기화
     */
    fun init(context: Context) {
        Opens.initialize(context)
    }

    /**
     * [DRM콘텐츠 사용 전 필수 초기화 함수]
     *
     * 1. Activation 프로세스 : Id 값 등록 및 Activation
     * 2. init Epub 객체
     * 3. Open Epub파일
     *
     * @param userId 대여도서 Id값 \ 구매도서 uid 값 ?
     * @param filePath DRM콘텐츠 타겟 경로
     * @return 파일 오픈 성공 여부 (Activation 실패 시 false)
     */
    fun initDrm(userId: String?, filePath: String): Boolean {
        var bOpen = false
        try {
            // USER ID ACTIVATION 작업
            val actUser = OpsActUser(providerId).let {
                if (it.hasActivation(userId) != OpsResult.OK && it.doActivation(userId, testActivationUrl, testActivationPort) != OpsResult.OK)
                    throw Exception("activation fail.${it.lastErrorMsg}")
                else it
            }

            // 객체 생성
            epub = OpsEpub().also {
                // 인증 연결(내부 모듈에서 서버로 부터 인증 요청이 들어올시 userId 를 전달하기 위한 연결);
                it.setAuthHandler(object:AuthHandler{
                    override fun authentication(request: AuthRequest) {
                        if(request.type === AuthType.OPENS) {
                            request.addAuthItem(AuthKey.PROVIDER_ID,providerId)
                            request.addAuthItem(AuthKey.USER_ID, userId)
                        }
                        request.finishRequest()
                    }

                })
            }

            // 컨텐츠 파일 오픈
            epub?.open(filePath).let {
                if(it === OpsResult.OK) bOpen = true
                else bOpen = false
            }

        } catch (ex: Exception) {
            Log.e(ex.message.toString())
            bOpen = false
        }
        return bOpen
    }

    /**
     * [DRM콘텐츠 컨텐츠 파일List를 얻는 함수]
     *
     * @param root DRM콘텐츠 컨텐츠List를 읽은 경로
     * @throws Exception
     */
    fun getEncryptFileList(root: String): List<String> {
        val encFile = File(root,"meta-inf/encryption.xml").let {
            if(!it.exists()) File(root,"META-INF/encryption.xml") else it
        }

        val parser = SAXParserFactory.newInstance().newSAXParser()
        val xmlReader = parser.xmlReader
        val handler = EcoMoaImageEncryptionXMLHandler()
        xmlReader.contentHandler = handler
        // 외부 엔티티 로드 차단
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false)
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        InputStreamReader(FileInputStream(encFile)).use { xmlReader.parse(InputSource(it)) }
        return handler.imagesPath
    }

    /**
     * 암호화 컨텐츠 특정 파일 데이터 가져오기
     */
    fun getFileContent(filePath: String?, savePath: String?) : ByteArray? {
        var content: ByteArray? = null
        try {
            if(epub?.isOpen != true || filePath == null || savePath == null) throw Exception("contnet not valid epub isopen = ${epub?.isOpen} filepath = $filePath savepath = $savePath")
            val offset = filePath.length - filePath.compareTo(savePath)
            val fileKey = filePath.substring(offset, filePath.length)

            epub?.let {
                if(it.isEncrypted(fileKey, OpsPathMode.Absolute)) {
                    // 암호화 콘텐츠 해석
                    it.openOPSResource(fileKey, OpsPathMode.Absolute)?.also { res ->
                        content = ByteArray(res.size.toInt())
                        res.read(content, content!!.size.toLong())
                        res.let { r ->
                            r.close()
                            epub?.closeResource(r)
                        }
                    }
                }
                else {
                    // 일반 컨텐츠
                    content = FileUtil.readByte(filePath)
                }
            }

        } catch (ex: Exception) {
            Log.e(ex.message.toString())
            return null
        }
        return content
    }

    /**
     * 사용 해제
     */
    fun close(){
        epub?.close()
    }

    /**
     * OPENS SDK 유저 인증서를 전달한다.
     *
     * @throws Exception Client 인증서 획득 실패
     */
    fun getCert(userId: String?): String? {
        try {
            // USER ID ACTIVATION 작업
            val actUser = OpsActUser(providerId).let {
                if (it.hasActivation(userId) != OpsResult.OK && it.doActivation(userId, testActivationUrl, testActivationPort) != OpsResult.OK)
                    throw Exception("activation fail.${it.lastErrorMsg}")
                else it
            }

            return actUser.getCertificate(OpsActUser.CertType.USER, userId) // 인증서 전달
        } catch (ex: Exception) {
            throw ex
        }
    }




}
